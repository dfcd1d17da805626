/*
 * A checked exception for application errors, with an optional message.
 */
package com.dorlaro.teacher;

public class TeacherException extends Exception
{
    public TeacherException()
    {
        super();
    }

    public TeacherException(String message)
    {
        super(message);
    }
}
