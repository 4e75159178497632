package app.animation

import android.animation.Animator
import kotlin.jvm.internal.Ref

class AnimationEndListenerFour(val target:AnimationHost, val runningRef:Ref.BooleanRef) : Animator.AnimatorListener {
	/**
	 * Left empty because Animator.cancel() still calls onAnimationEnd afterwards, which clears the
	 * shared running flag.
	 */
	override fun onAnimationCancel(animation:Animator)
	{
	}
	override fun onAnimationEnd(animation:Animator)
	{
		// notify the host, then mark the animation as no longer running
		target.onAnimationFinished()
		runningRef.element = false
	}
	override fun onAnimationRepeat(animation:Animator)
	{
	}
	override fun onAnimationStart(animation:Animator)
	{
	}
}
