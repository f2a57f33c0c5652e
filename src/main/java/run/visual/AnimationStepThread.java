/*
 * Animation thread whose step interval is 1000/pFPS by integer division, so 25 FPS gives 40 and 0
 * FPS throws ArithmeticException.
 */
package run.visual;

import helper.thread.ControllableThread;

public class AnimationStepThread extends ControllableThread
{
	/**
	 * Vytvoří vlákno animace
	 * @param pFPS Udává počet FPS, kterým má vlákno běžet
	 */
	public AnimationStepThread(int pFPS)
	{
		setSpeed(1000/pFPS);
	}
	
	

}
