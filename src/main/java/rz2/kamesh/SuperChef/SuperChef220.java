/*
 * Creates and initializes the game canvas once, shows it on every start or resume, tells it to
 * hide on pause or destroy, and passes vibration requests to the display.
 */
package rz2.kamesh.SuperChef;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SuperChef220 extends MIDlet
{
	private GameCanvas gameCanvas;			// Référence au GameCanvas principal
	private Display display;	

	
    public void startApp()  // start or resume
	{
			  
		// startApp also runs on resume, so this check keeps the existing canvas and its state.
		if (gameCanvas == null)
		{
			gameCanvas = new GameCanvas(this);
			gameCanvas.init();
		 }
		 
		display = Display.getDisplay(this); 
		display.setCurrent(gameCanvas);
    }
    public void pauseApp() // pause the game
	{
		
	   if (gameCanvas != null) gameCanvas.hideNotify();
		
    }
    public void destroyApp(boolean unconditional) // close the game
	{
	   if (gameCanvas != null) gameCanvas.hideNotify();
    }
	
	public void vibra(int l)
	{
		// Needs startApp to have run first, since display is only set there.
		display.vibrate(l);
	}
	
	
}
