/*
 * Base activity that stores its start time and its animation module, draws its own toString with
 * the current time at (10, 30), and never reports finished. It therefore stays in the panel's
 * list.
 */
package run.visual.activity;

import core.module.Animation;

import java.awt.Dimension;
import java.awt.Graphics;

public class ActivityProtype implements iActivity {

	protected long startAt = 0;
	protected Animation animation;

	@Override
	public iActivity startAt(long time) {
		this.startAt = time;
		return this;
	}

	@Override
	public void step(Dimension d, Graphics g, long currentTime) {
		g.drawString(this.toString() + ":" + currentTime, 10, 30);
	}

	@Override
	public boolean isFinished(long currentTime) {
		return false;
	}

	@Override
	public String toString() {
		return super.toString() + "[startAt=" + startAt + "]";
	}
	
	@Override
	public void setModuleAnimation(Animation pAni){
		animation = pAni;
	}
}
