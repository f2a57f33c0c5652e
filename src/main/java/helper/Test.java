/*
 * Static checks that throw TestException when a string fails. IsUrl, IsSqlDate and IsSqlTime call
 * IsNull first, so a null value gives the "NULL" message instead of a regex error.
 */
package helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Test 
{
    public static Boolean TestRegexp(String input, String pattern)
    {
        Pattern _pattern =  Pattern.compile(pattern);
        Matcher matcher = _pattern.matcher(input);
        // Uses find rather than matches, so an unanchored pattern passes if any part of the input
        // matches.
        return matcher.find();
    }

    public static void IsUrl(String url) throws TestException
    {
        IsUrl(url, "URL adresa");
    }
        
    public static void IsUrl(String url, String name) throws TestException
    {
        IsNull(url, name);
        // Accepts lowercase host characters, an optional numeric port and any path after a slash.
        if(!TestRegexp(url, "^http(s)?://[a-z0-9-]+(.[a-z0-9-]+)*(:[0-9]+)?(/.*)?$")) 
            throw new TestException(name, url, "Toto není platná URL adresa");
    }
    
    public static void IsNull(String value) throws TestException
    {
        IsNull(value, "Hodnota");
    }
    
    public static void IsNull(String value, String name) throws TestException
    {
        if(value == null)
            throw new TestException(name, value, "Hodnota je NULL");
    }

    public static void IsSqlDatetime(String datetime, String name) throws TestException
    {
        // Expects "date time" split by a space; input with no space makes split[1] throw
        // ArrayIndexOutOfBoundsException instead of TestException.
        String[] split = datetime.split(" ");
        IsSqlDate(split[0], name);
        IsSqlTime(split[1], name);
    }
    
    public static void IsSqlDate(String date, String name) throws TestException
    {
        IsNull(date, name);
        // SQL date yyyy-MM-dd, with each alternation grouped so the anchors hold for all of it.
        if(!TestRegexp(date, "^[12][0-9]{3}\\-(0?[1-9]|1[0-2])\\-(0?[1-9]|[12][0-9]|3[01])$"))
            throw new TestException(name, date, "Toto není platný datum");
    }
    
    public static void IsSqlTime(String time, String name) throws TestException
    {
        IsNull(time, name);
        // Hours up to 838 with an optional leading minus, then one or two ":mm" groups;
        // "-12:30:00" and "838:59" both pass.
        if(!TestRegexp(time, "^-?([0-7]?[0-9]{1,2}|8([0-2][0-9]|3[0-8]))(:[0-5][0-9]){1,2}$"))
            throw new TestException(name, time, "Toto není platný čas");
    }
}
