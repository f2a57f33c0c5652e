/*
 * Shared random-number source whose seed can be fixed so runs repeat; seed 0 means an unseeded
 * Random.
 */
package helper;

import java.util.Random;

public class Randomer 
{
    private static Randomer instance = null;
    public static Randomer Instance() 
    {
        if(instance == null) instance = new Randomer();
        return instance;
    }
    
    private long seed = 0;
    private Random r = null;
    
    private Randomer() { this.setSeed(0); }
    public void setSeed(long seed) 
    { 
        this.seed = seed;
        
        if(this.seed == 0) r = new Random();
        else r = new Random(seed);
    }
    
    public int uniformRand(int min, int max) 
    { 
        // Both bounds are inclusive: uniformRand(3, 5) calls nextInt(3) and returns 3, 4 or 5.
        return min + r.nextInt((max - min) + 1); 
    }
}
