/*
 * Checked exception that adds the label and the checked value to its message: name "port", input
 * "x" and text "bad" give "port [hodnota=x]: bad" plus a newline.
 */
package helper;

public class TestException extends Exception 
{
    private String input = "";
    private String name = "";
    
    public TestException(String name, String input, String message) 
    {
        super(message);
        this.input = input;
        this.name = name;
    }

    public TestException(String name, String input, String message, Throwable cause) 
    {
        super(message, cause);
        this.input = input;
        this.name = name;
    }

    @Override
    public String getMessage()
    {
        return this.name + " [hodnota=" + this.input + "]: " + super.getMessage() + "\n";
    }
}
