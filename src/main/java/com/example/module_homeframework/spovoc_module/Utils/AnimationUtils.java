/*
 * Static helpers that start view animations and run a follow-up when they finish. Some are loaded
 * from XML animation resources; others are built in code. When a resource animation ends, its
 * listener removes an image from its parent layout, hides a view, or calls
 * AnimationEndInterface.AnimationEnd. The Learn_Appear and Learn_DisAppear families move one view
 * vertically by view1H and a second by view2H over 300 ms, in opposite directions. Some variants
 * also fade a third view or move a fourth view with the second. Read_Star slides a view diagonally
 * over 700 ms. Listeners are attached just after startAnimation and still get their callbacks,
 * because the animation only begins on the next drawn frame.
 */
package com.example.module_homeframework.spovoc_module.Utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.module_homeframework.R;

public class AnimationUtils {
    /**
     * Plays the scale1to2to1 resource on iv, then removes iv from layout. iv must be a child of
     * layout, so the image is shown only while the animation runs.
     */
    public static void Scale100T200T0(Context mContext, final RelativeLayout layout,final ImageView iv) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(mContext, R.anim.scale1to2to1);
        iv.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.removeView(iv);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    /**
     * Plays the scale2to1al0to1 resource on view and calls mInterface.AnimationEnd when it ends;
     * the view's visibility is left unchanged.
     */
    public static void Scale2to1Al0to1(Context mContext, final AnimationEndInterface mInterface, View view){
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(mContext, R.anim.scale2to1al0to1);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInterface.AnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Same as Scale2to1Al0to1, except that it loads the scale2to1al0to1d150 resource instead.
     */
    public static void Scale2to1Al0to1d150(Context mContext, final AnimationEndInterface mInterface, View view){
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(mContext, R.anim.scale2to1al0to1d150);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInterface.AnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Plays the scale0to2to1 resource on view and reports completion through mInterface.
     */
    public static void Scale0to2to1(Context mContext, final AnimationEndInterface mInterface , View view){
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(mContext, R.anim.scale0to2to1);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInterface.AnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Plays the al1to0 resource and sets the view INVISIBLE at the end. The view keeps its layout
     * space and stays hidden after the animation, instead of being drawn again.
     */
    public static void Scale1to0(Context mContext,final View view){
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(mContext, R.anim.al1to0);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Runs two simultaneous 300 ms slides into the views' laid-out positions, with no completion
     * callback.
     */
    public static void Learn_Appear(final View view1, int view1H, View view2, int view2H){
        // The Y delta goes from -view1H to 0, so view1 starts view1H pixels above its place and
        // slides down into it; for example, with view1H = 120 it starts 120 px higher.
        TranslateAnimation animation =new TranslateAnimation(0,0,-view1H,0);
        animation.setDuration(300);
        view1.startAnimation(animation);

        // A positive starting delta makes view2 start view2H pixels below its place and slide up.
        TranslateAnimation animation2 =new TranslateAnimation(0,0,view2H,0);
        animation2.setDuration(300);
        view2.startAnimation(animation2);

    }
    /**
     * Same two slides as the four-argument version, plus a 300 ms fade-in of view3.
     */
    public static void Learn_Appear(final View view1, int view1H, View view2, int view2H,View view3){
        TranslateAnimation animation =new TranslateAnimation(0,0,-view1H,0);
        animation.setDuration(300);
        view1.startAnimation(animation);

        TranslateAnimation animation2 =new TranslateAnimation(0,0,view2H,0);
        animation2.setDuration(300);
        view2.startAnimation(animation2);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(300);
        // view3 is made VISIBLE before the fade starts; otherwise a hidden view would not show the
        // fade at all.
        view3.setVisibility(View.VISIBLE);
        view3.startAnimation(alphaAnimation);
    }
    /**
     * Same as the five-argument version, but reports completion when view3's fade ends. All three
     * animations last 300 ms, so this is also when the slides finish.
     */
    public static void Learn_Appear(final View view1, int view1H, View view2, int view2H,View view3,final AnimationEndInterface mInterface){
        TranslateAnimation animation =new TranslateAnimation(0,0,-view1H,0);
        animation.setDuration(300);
        view1.startAnimation(animation);

        TranslateAnimation animation2 =new TranslateAnimation(0,0,view2H,0);
        animation2.setDuration(300);
        view2.startAnimation(animation2);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(300);
        view3.setVisibility(View.VISIBLE);
        view3.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInterface.AnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * view3 fades in, but its visibility is not changed here, so it must already be VISIBLE. view4
     * slides in with view2, as the matching Learn_DisAppear moves it out with view2.
     */
    public static void Learn_Appear(View view1, int view1H, View view2, int view2H,View view3,View view4){
        TranslateAnimation animation =new TranslateAnimation(0,0,-view1H,0);
        animation.setDuration(300);
        view1.startAnimation(animation);

        TranslateAnimation animation2 =new TranslateAnimation(0,0,view2H,0);
        animation2.setDuration(300);
        view2.startAnimation(animation2);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(300);
        view3.startAnimation(alphaAnimation);
        // view4 gets its own TranslateAnimation with the same offsets as view2, so the two views
        // move together.
        TranslateAnimation animation4 =new TranslateAnimation(0,0,view2H,0);
        animation4.setDuration(300);
        view4.startAnimation(animation4);
    }
    /**
     * Slides view1 up by view1H and view2 down by view2H over 300 ms. fillAfter is not set, so
     * when the slides end both views are drawn at their layout positions again. AnimationEnd,
     * fired when view2's slide ends, is where the caller can hide or change them.
     */
    public static void Learn_DisAppear(View view1, int view1H, View view2, int view2H,final AnimationEndInterface mInterface){
        // The Y delta runs from 0 to -view1H, the reverse of Learn_Appear; for example, with
        // view1H = 120 the view ends 120 px above its place.
        TranslateAnimation animation =new TranslateAnimation(0,0,0,-view1H);
        animation.setDuration(300);
        view1.startAnimation(animation);

        TranslateAnimation animation2 =new TranslateAnimation(0,0,0,view2H);
        animation2.setDuration(300);
        view2.startAnimation(animation2);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInterface.AnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Moves view1 from its place to view1W pixels right and view1H pixels up over 700 ms, then
     * calls AnimationEnd. For example, with view1W = 200 and view1H = 500, it ends 200 px right of
     * and 500 px above where it started.
     */
    public static void Read_Star(final View view1, int view1H, int view1W, final AnimationEndInterface mInterface){
         final TranslateAnimation animation2 = new TranslateAnimation(0,view1W,0,-view1H);
        animation2.setDuration(700);
        ScaleAnimation animation1 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
        animation1.setDuration(300);
        animation1.setRepeatCount(0);

        view1.startAnimation(animation2);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view1.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The completion callback is tied to the diagonal move that is started on view1.
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInterface.AnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Same slides as the five-argument Learn_DisAppear, plus a 300 ms fade-out of view3.
     */
    public static void Learn_DisAppear(View view1, int view1H, View view2, int view2H,View view3,final AnimationEndInterface mInterface){
        TranslateAnimation animation =new TranslateAnimation(0,0,0,-view1H);
        animation.setDuration(300);
        view1.startAnimation(animation);

        TranslateAnimation animation2 =new TranslateAnimation(0,0,0,view2H);
        animation2.setDuration(300);
        view2.startAnimation(animation2);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInterface.AnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The fade runs from opaque to transparent, but view3's visibility is not changed. Without
        // fillAfter, view3 is drawn opaque again after the fade unless the AnimationEnd callback
        // hides it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        alphaAnimation.setDuration(300);
        view3.startAnimation(alphaAnimation);
    }
    /**
     * Same as the six-argument Learn_DisAppear, and view4 also slides down by view2H alongside
     * view2.
     */
    public static void Learn_DisAppear(View view1, int view1H, View view2, int view2H,View view3,View view4,final AnimationEndInterface mInterface){
        TranslateAnimation animation =new TranslateAnimation(0,0,0,-view1H);
        animation.setDuration(300);
        view1.startAnimation(animation);

        TranslateAnimation animation2 =new TranslateAnimation(0,0,0,view2H);
        animation2.setDuration(300);
        view2.startAnimation(animation2);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInterface.AnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        alphaAnimation.setDuration(300);
        view3.startAnimation(alphaAnimation);
        // view4 uses the same offsets as view2 but its own animation instance; completion is still
        // reported only through view2's animation.
        TranslateAnimation animation4 =new TranslateAnimation(0,0,0,view2H);
        animation4.setDuration(300);
        view4.startAnimation(animation4);
    }

    /**
     * Single-method callback that the helpers here call when an animation finishes; animation
     * listeners run on the UI thread.
     */
    public interface AnimationEndInterface{
        void AnimationEnd();
    }

}
