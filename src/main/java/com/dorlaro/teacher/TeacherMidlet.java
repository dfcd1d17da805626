package com.dorlaro.teacher;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet class - the entry point.
 */
public class TeacherMidlet extends MIDlet
{
  private TeacherController controller = null;


  /**
   * Entry point. Called by MIDlet platform when the MIDlet starts up or resumes.
   */
  public void startApp()
  {
    // startApp also runs on every resume, and the null check limits initialisation to the first
    // start. The splash is made current before init so something is on screen meanwhile.
    if (controller == null) {
      Display display = Display.getDisplay(this); 

      // load the splash canvas first.
      SplashCanvas splash = new SplashCanvas();
      display.setCurrent(splash);

      // instantiate MIDlet-wide controller.
      controller = new TeacherController();

      // initialize and give reference to display and own class.
      controller.init(display, this, null, "standalone");
    }
    controller.showMainMenu();

  }


  /**
   * Called by the MIDlet platform when the MIDlet is interrupted.
   */
  public void pauseApp()
  {
  }


  /**
   * Called by the MIDlet platform when the MIDlet is destroyed.
   *
   * @param unconditional {@code true} if the MIDlet is being destroyed unconditionally
   *        or {@code false} otherwise.
   */
  public void destroyApp(boolean unconditional)
  {
    // Null when the MIDlet is destroyed before startApp has ever run.
    if (controller != null) {
      controller.stopMessaging();
    }
  }
}
