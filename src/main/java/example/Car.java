/*
 * Holds a simulated car's id and speed, plus its arrival and departure timestamps, as an item
 * accepted by CinnostFronta. toString and FromStringDecode form a text round trip, and the
 * waiting-time methods turn timestamp differences into whole seconds by dividing by 1000.
 */
package example;

import core.defaultCinnosti.iCinnostFrontaAcceptable;

import helper.Randomer;

public class Car implements iCinnostFrontaAcceptable {
    
    private int id = 0;
    private int speed = 0;
    private long prijezdTime = 0;
    private long odjezdTime = 0;
    private int delkaCekani = 0;   

    public Car() {
        // Both values come from Randomer, so every new Car gets a fresh random id and speed,
        // including a Car built while decoding.
        this.id = Randomer.Instance().uniformRand(100, 999);
        this.speed = Randomer.Instance().uniformRand(100, 130);
    }

    public static Car FromStringDecode(String source) {
        try {
            // Strips the leading "Car[" and the trailing "]" written by toString, so
            // "Car[123;110]" gives id 123 and speed 110.
            String data = source.substring(4, source.length() - 1);
            String[] aData = data.split(";");
            Car newCar = new Car();
            newCar.id = Integer.parseInt(aData[0]);
            newCar.speed = Integer.parseInt(aData[1]);
            return newCar;
        }
        catch(Exception e) {
            // Any malformed text, such as a missing separator or a non-number, yields null instead
            // of an exception.
            return null;
        }
    }

    @Override
    public String toString() {
        return "Car[" + this.id + ";" + this.speed + "]";
    }
    
    public int getWaitingTimeToMyTime(long myTime) {
        return (int) ((myTime - this.prijezdTime) / 1000);
    }

    @Override
    public long getDriveInTime() {
        return this.prijezdTime;
    }

    @Override
    public void setDriveInTime(long timestampDriveIn) {
        this.prijezdTime = timestampDriveIn;
    }

    @Override
    public long getDriveOutTime() {
        return this.odjezdTime;
    }

    @Override
    public void setDriveOutTime(long timestampDriveOut) {
        this.odjezdTime = timestampDriveOut;
    }

    @Override
    public int getWaitingTime() {
        // Computed once and then cached while non-zero. For example, in 4500 and out 9700 give 5,
        // while a result of 0 is recomputed on each call.
        if (delkaCekani == 0) 
            this.delkaCekani = (int) ((this.odjezdTime - this.prijezdTime) / 1000);
        return this.delkaCekani;
    }

    public int getSpeed() {
        return this.speed;
    }
    
    public int getId() {
        return this.id;
    }
}
