/*
 * Base for the app's fragments: each one reports its FragmentEnumType and serves as a touch
 * listener that, by default, does not consume touches.
 */
package com.sollalor.ui;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.sollalor.define.FragmentEnumType;

public abstract class KRSBaseFragment extends Fragment implements View.OnTouchListener
{
	
	public abstract FragmentEnumType getFragmentEnumType();
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
