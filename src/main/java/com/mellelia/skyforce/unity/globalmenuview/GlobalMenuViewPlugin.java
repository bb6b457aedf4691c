/*
 * Builds a small overlay of image buttons on top of the current Unity activity and reports taps
 * back to a Unity game object. Init creates or reuses a full-screen RelativeLayout kept in a
 * static field, then adds a menu button at the top-right corner and a home button just left of it.
 * Each tap calls UnitySendMessage on the game object given to Init, with method OnClickMenuButton
 * and the button's name as argument. Destroy and SetVisibility act on the buttons held by the
 * instance, and every method posts its work to the UI thread, since views may only be touched
 * there.
 */
package com.mellelia.skyforce.unity.globalmenuview;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class GlobalMenuViewPlugin {
	
	/**
	 * Static, so all instances share one overlay; it is replaced only when the current activity
	 * changes.
	 */
	private static RelativeLayout mLayout = null;
	private final int INFO_BUTTON_ID = 1;
	private final int HOME_BUTTON_ID = 2;
	/**
	 * View IDs let the home button's layout rules refer to the menu button; they need only be
	 * unique within mLayout.
	 */
	private final int MENU_BUTTON_ID = 3;
	private ImageButton mInfoButton = null;
	private ImageButton mHomeButton = null;
	private ImageButton mMenuButton = null;
	
	/**
	 * Used with setMargins, so the value is in pixels.
	 */
	private final int BUTTON_MARGIN = 5;
	
	/**
	 * The layout is static and is created and added to each activity only once; each call after
	 * that adds fresh buttons to the same layout.
	 */
	public void Init( final String gameObject ) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// a new activity gets its own layout; the old one goes with its activity
				if( mLayout == null || mLayout.getContext() != activity ) {
					mLayout = new RelativeLayout(activity);
					
					// addContentView stacks the layout over the existing content instead of
					// replacing it, so the Unity view stays underneath.
					activity.addContentView( mLayout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					
					mLayout.setFocusable(true);
					mLayout.setFocusableInTouchMode(true);
				}
				
				// getIdentifier looks drawables up by name at run time, so the package must hold
				// images named home, home_on, menu and menu_on.
				int homeButtonNormalResID = activity.getResources().getIdentifier("home", "drawable", activity.getPackageName());
				int homeButtonPressedResID = activity.getResources().getIdentifier("home_on", "drawable", activity.getPackageName());
				int menuButtonNormalResID = activity.getResources().getIdentifier("menu", "drawable", activity.getPackageName());
				int menuButtonPressedResID = activity.getResources().getIdentifier("menu_on", "drawable", activity.getPackageName());
				
				mMenuButton = new ImageButton(activity);
				mMenuButton.setId(MENU_BUTTON_ID);
				StateListDrawable menuStateDrawable = new StateListDrawable();
				// The unpressed state is given as a negated attribute; a pressed button matches
				// only the second entry and shows menu_on, any other state shows menu.
				menuStateDrawable.addState( new int[]{ -android.R.attr.state_pressed }, activity.getResources().getDrawable(menuButtonNormalResID) );
				menuStateDrawable.addState( new int[]{ android.R.attr.state_pressed }, activity.getResources().getDrawable(menuButtonPressedResID) );
				mMenuButton.setImageDrawable(menuStateDrawable);
				// Clearing background and padding leaves only the image, with no default button
				// frame around it.
				mMenuButton.setBackgroundResource(0);
				mMenuButton.setPadding(0, 0, 0, 0);
				mMenuButton.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both buttons call the same Unity method; the string argument tells them
						// apart.
						UnityPlayer.UnitySendMessage(gameObject, "OnClickMenuButton", "MenuButton");
					}
				});
				
				RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
				menuParams.addRule( RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
				menuParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );
				// Example: with BUTTON_MARGIN 5 the menu button sits 5 px below the top edge and 5
				// px in from the right edge.
				menuParams.setMargins(0, BUTTON_MARGIN, BUTTON_MARGIN, 0);
				mLayout.addView( mMenuButton, menuParams );
				
				mHomeButton = new ImageButton(activity);
				mHomeButton.setId(HOME_BUTTON_ID);
				StateListDrawable homeStateDrawable = new StateListDrawable();
				homeStateDrawable.addState( new int[]{ -android.R.attr.state_pressed }, activity.getResources().getDrawable(homeButtonNormalResID) );
				homeStateDrawable.addState( new int[]{ android.R.attr.state_pressed }, activity.getResources().getDrawable(homeButtonPressedResID) );
				mHomeButton.setImageDrawable(homeStateDrawable);
				mHomeButton.setBackgroundResource(0);
				mHomeButton.setPadding(0, 0, 0, 0);
				mHomeButton.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UnityPlayer.UnitySendMessage(gameObject, "OnClickMenuButton", "HomeButton");
					}
				});
				
				RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
				// Aligned with the menu button's top and placed to its left; the 5 px right margin
				// is the gap between the two buttons.
				homeParams.addRule( RelativeLayout.ALIGN_TOP, mMenuButton.getId() );
				homeParams.addRule( RelativeLayout.LEFT_OF, mMenuButton.getId() );
				homeParams.setMargins(0, 0, BUTTON_MARGIN, 0);
				mLayout.addView( mHomeButton, homeParams );
			}
		});
	}
	
	public void Destroy() {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Each button is removed only if present and then cleared, so a second Destroy
				// does nothing; the layout itself stays attached to the activity.
				if( mInfoButton != null ) {
					mLayout.removeView(mInfoButton);
					mInfoButton = null;
				}
				if( mHomeButton != null ) {
					mLayout.removeView(mHomeButton);
					mHomeButton = null;
				}
				if( mMenuButton != null ) {
					mLayout.removeView(mMenuButton);
					mMenuButton = null;
				}
			}
		});
	}
	
	public void SetVisibility( final String buttonName, final boolean visibility ) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Names are matched exactly; an unknown name or an already destroyed button
				// changes nothing.
				if( mInfoButton != null && buttonName.compareTo("InfoButton") == 0 ) {
					// Hiding uses INVISIBLE rather than GONE, so a hidden menu button keeps its
					// space and the home button stays in place beside it.
					mInfoButton.setVisibility( visibility == true ? View.VISIBLE:View.INVISIBLE );
				} else if( mHomeButton != null && buttonName.compareTo("HomeButton") == 0 ) {
					mHomeButton.setVisibility( visibility == true ? View.VISIBLE:View.INVISIBLE );
				} else if( mMenuButton != null && buttonName.compareTo("MenuButton") == 0 ) {
					mMenuButton.setVisibility( visibility == true ? View.VISIBLE:View.INVISIBLE );
				}
			}
		});
	}
}
