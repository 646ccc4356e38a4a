/*
 * Makes a 32-character random alphanumeric token with fixed digits at three zero-based positions,
 * then prints it to standard output before returning it.
 */
package Helpers;

import android.app.Activity;

public class Utility
{
    public static Activity _CurrentActivity;
    public static String createRandomString()
    {
        RandomString gen = new RandomString(32);
        StringBuilder Temp = new StringBuilder(gen.nextString());

        // Fixed digits at positions 9, 20 and 30
        for(int i =0;i< Temp.length();i++)
        {
            // The token is always 32 characters long, so all three positions exist; index 9 is the
            // tenth character.
            if(i == 9)
            {
                Temp.setCharAt(i,'1');
            }
            if(i == 20)
            {
                Temp.setCharAt(i,'3');
            }
            if(i == 30)
            {
                Temp.setCharAt(i,'6');
            }
        }
        System.out.println("uuid = " + Temp);
        return Temp.toString();
    }
}
