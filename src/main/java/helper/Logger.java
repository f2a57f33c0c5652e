/*
 * Builds and routes log messages. Each message call creates a Message and hands it to the
 * every-message listeners. Only if its level is no greater than the accepted maximum does it also
 * reach the accepted-message listeners and the console. Lower numbers mean more severe. Instance
 * returns one shared unnamed logger, while loggers built with a name put it into each message.
 */
package helper;

import events.Event;
import events.EventListener;

import java.util.Date;

import javax.swing.text.JTextComponent;

public class Logger
{
    public static final byte LOG_ERROR_CORE = -1;
    public static final byte LOG_ERROR_DEATH = 0;
    public static final byte LOG_ERROR_FATAL = 1;
    public static final byte LOG_ERROR = 2;
    public static final byte LOG_ERROR_SMALL = 3;
    public static final byte LOG_ERROR_NOTICE = 4;
    public static final byte LOG_OK = 5;
    public static final byte LOG_INFO = 7;
    public static final byte LOG_NOTICE_IMPORTANT = 8;
    public static final byte LOG_NOTICE = 9;
    
    
    
    /**
     * Gives "{name}[level][date/Date]text", leaving out the name block when the logger name is
     * null; the date is printed both as the raw number and as a java.util.Date built from that
     * number.
     */
    public static String Format(Message loggerMessage)
    {
        StringBuilder message = new StringBuilder(50);
        if(loggerMessage.getLoggerName() != null) message.append("{").append(loggerMessage.getLoggerName()).append("}");
        message.append("[").append(loggerMessage.getLevel()).append("]")
                .append("[").append(loggerMessage.getDate()).append("/").append(new Date(loggerMessage.getDate())).append("]")
                .append(loggerMessage.message);
        return message.toString();
    }

    
    
    private static Logger instance = null;
    /**
     * Created on the first call and reused afterwards; it has no name.
     */
    public static Logger Instance()
    {
        if(instance == null) instance = new Logger();
        return instance;
    }

    
    
    
    /**
     * The default 5 (LOG_OK) lets errors and OK through but filters out LOG_INFO and both notice
     * levels.
     */
    private byte maxLevelAccept = LOG_OK;
    private String name = null;
    
    private Event logEveryEvent = new Event<Message>();
    public Event.ListenerRegistration onLogEveryEventHandler(EventListener<Message> listener) { return logEveryEvent.add(listener); }

    private Event logAcceptedEvent = new Event<Message>();
    public Event.ListenerRegistration onLogAcceptedEventHandler(EventListener<Message> listener) { return logAcceptedEvent.add(listener); }
    
    
    
    
    public Logger() { }
    
    public Logger(String name) { this(); this.name = name; }
    
    public void message(byte level, long simulationTime, String string) 
    {
        Message message = this.getMessage(level, simulationTime, string);
        logEveryEvent.dispatch(this, message);
        // With the default maximum 5, a level-7 message has already reached the every-message
        // listeners but stops here.
        if(level > maxLevelAccept) return;
        logAcceptedEvent.dispatch(this, message);
        // Levels 4 and below, which covers every error constant, go to standard error.
        final String line = Logger.Format(message);
        if(level < LOG_OK) System.err.println(line);
        else System.out.println(line);
        // Accepted messages are appended to the component given by setTextComponent.
        if (textComponent != null) {
            javax.swing.SwingUtilities.invokeLater(() -> {
                try {
                    textComponent.getDocument().insertString(textComponent.getDocument().getLength(), line + "\n", null);
                } catch (javax.swing.text.BadLocationException ex) { }
            });
        }
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int getMaxLevelAccept() { return maxLevelAccept; }
    public void setMaxLevelAccept(byte maxLevelAccept) { this.maxLevelAccept = maxLevelAccept; }
    /**
     * The int value is cast to byte, so values outside -128..127 wrap.
     */
    public void setMaxLevelAccept(int maxLevelAccept) { this.maxLevelAccept = (byte) maxLevelAccept; }
    

    
    
    /*******************************************************
     * SPECIALIZED SERVICES 
     *******************************************************/
    private JTextComponent textComponent = null;
    public void setTextComponent(JTextComponent textComponent)
    {
        // The component is made read-only as soon as it is set.
        this.textComponent = textComponent;
        this.textComponent.setEditable(false);
    }
    
    
    
    public Message getMessage()
    {
        // A blank entry with level -1, date -1 and an empty text, meant to be filled through the
        // chained setters.
        return new Message(name);
    }
    public Message getMessage(byte level, long date, String message)
    {
        return new Message(name, level, date, message);
    }
    
    /**
     * Holds one log entry; only Logger can create it, and each setter returns the same object so
     * calls can be chained.
     */
    public static class Message
    {
        private String loggerName;
        private byte level;
        private long date;
        private String message;

        private Message(String loggerName) { this.loggerName = loggerName; level = -1; date = -1; message=""; }
        private Message(String loggerName, byte level, long date, String message) { this.loggerName = loggerName; this.level = level; this.date = date; this.message = message; }
        
        public String getLoggerName() { return loggerName; }
        
        public long getDate() { return date; }
        public Message setDate(long date) { this.date = date; return this; }
        
        public byte getLevel() { return level; }
        public Message setLevel(byte level) { this.level = level; return this; }
        
        public String getMessage() { return message; }
        public Message setMessage(String message) { this.message = message; return this; }
    }
}
