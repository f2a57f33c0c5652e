package remote;

import java.util.Date;

/**
 * Informace o klientovi společně s jeho nastavením,
 * které není trvale ukládáno v jeho SC
 * - spíše jenom průběžně vedené informace (počet zpráv,datum)
 * 
 */
class ClientInfo {

    private int messageOutputCounter = 0;
    private int messageInputCounter = 0;
    private long messageOutputDateLast = 0;
    private long messageInputDateLast = 0;
    
    //========================================================================
    /**
     * Zvýší počet odeslaných zpráv o 1
     */
    public void incMessageOutputCounter() {
        messageOutputCounter++;
    }
    
    /**
     * Vrátí počet odeslaných zpráv
     */
    public int getMessageOutputCounter() {
        return messageOutputCounter;
    }
    
    /**
     * Zvýší počet přijatých zpráv o 1
     */
    public void incMessageInputCounter() {
        messageInputCounter++;
    }
    
    /**
     * Vrátí počet přijatých zpráv
     */
    public int getMessageInputCounter() {
        return messageInputCounter;
    }
    
    //========================================================================
    /**
     * Uloží datum posledního odeslaní zprávy
     * @param messageOutputDateLast
     */
    public void setMessageOutputDateLast(Date messageOutputDateLast) {
        this.messageOutputDateLast = messageOutputDateLast.getTime();
    }
    
    /**
     * Vrátí datum posledního odeslání zprávy
     */
    public long getMessageOutputDateLast() {
        return messageOutputDateLast;
    }
    
    /**
     * Uloží datum posledního příjmu zprávy
     * @param messageInputDateLast
     */
    public void setMessageInputDateLast(Date messageInputDateLast) {
        this.messageInputDateLast = messageInputDateLast.getTime();
    }
    
    /**
     * Vrátí datum posledního příjmu zprávy
     */
    public long getMessageInputDateLast() {
        return messageInputDateLast;
    }
}
