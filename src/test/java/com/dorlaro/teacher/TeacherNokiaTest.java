/*
 * Starts the teacher MIDlet with the nokia.xml device profile and builds the state needed for
 * viewing: a new theme Verbs, chosen, with one question. It then opens View questions, presses the
 * pointer on the quiz canvas and paints the canvas onto an off-screen image of the same size. The
 * test passes if the touch and the paint complete without an exception.
 */
package com.dorlaro.teacher;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.dorlaro.Phone;

/**
 * T3 on a Nokia, which has no arrows image: touching a question while viewing.
 */
public class TeacherNokiaTest
{
    @Test
    public void touchWhileViewingIsPainted() throws Exception
    {
        Phone phone = new Phone("com.dorlaro.teacher.TeacherMidlet", "nokia.xml");
        // Polls until the main menu is current, since the MIDlet shows it after the phone is
        // created.
        Phone.waitFor(() -> phone.display.getCurrent() == MainMenu.getInstance());
        phone.select("Theme Manager");
        phone.select("New theme");
        phone.screen(TextBox.class).setString("Verbs");
        phone.command("Create");
        phone.alert();
        phone.command("Back");
        phone.select("Choose theme");
        phone.select("Verbs (0)");
        Phone.waitFor(() -> phone.display.getCurrent() == MainMenu.getInstance());
        phone.select("Add question");
        phone.fill("Question", "go");
        phone.fill("Answer", "jít");
        phone.command("Save");
        phone.alert();
        phone.select("View questions");
        QuizCanvas quiz = phone.screen(QuizCanvas.class);
        quiz.pointerPressed(10, 100);
        // Painting onto an image of the canvas's own size runs the drawing code directly, right
        // after the touch.
        quiz.paint(Image.createImage(quiz.getWidth(), quiz.getHeight()).getGraphics());
    }
}
