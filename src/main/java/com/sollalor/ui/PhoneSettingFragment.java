/*
 * Builds the main settings screen from main_setting_layout. onCreateView stores the activity and
 * view, then findView looks up the buttons and the subtitle switch. Finally setupUIComponment
 * attaches one shared click listener, which sends MainActivity to the sub-settings page matching
 * the pressed button. Without control right, the audio and quality buttons are disabled.
 */
package com.sollalor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.define.FragmentEnumType;

public class PhoneSettingFragment extends KRSBaseFragment {

	private MainActivity m_Ctx = null;
	private View m_View = null;
	private Button m_AudioButton = null;
	private Button m_QualityButton = null;
	private Button m_SubtitleButton = null;
	private Button m_DeviceButton = null;
	private Button m_LanguageButton = null;
	private Button m_InformationButton = null;
	private Switch m_SubtileSwitch = null;
	
	@Override
	public FragmentEnumType getFragmentEnumType() {
		return FragmentEnumType.PhoneSetting;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// m_Ctx must be set before findView, because findView calls GetControlRight on it.
		m_Ctx = ((MainActivity)getActivity());
		
		View view = inflater.inflate(R.layout.main_setting_layout, container, false);
		
		m_View = view;
		
		// findView must run before setupUIComponment, which uses the button fields that findView
		// assigns.
		findView();
		
		setupUIComponment();

		return view;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
	}
	
	private void findView() {
		
		m_AudioButton = (Button) m_View.findViewById(R.id.audio_setting_button);
		m_QualityButton = (Button) m_View.findViewById(R.id.quality_button);
		m_SubtitleButton = (Button) m_View.findViewById(R.id.subtitle_button);
		m_DeviceButton = (Button) m_View.findViewById(R.id.device_setting_button);
		m_LanguageButton = (Button) m_View.findViewById(R.id.language_button);
		m_InformationButton = (Button) m_View.findViewById(R.id.system_info_button);
		m_SubtileSwitch = (Switch) m_View.findViewById(R.id.subtitle_switch);
		
		// The disabled buttons still get the listener in setupUIComponment, but disabled views do
		// not deliver clicks.
		if(m_Ctx.GetControlRight() == false){
			m_AudioButton.setEnabled(false);
			m_QualityButton.setEnabled(false);
		}
	}
	
	private void setupUIComponment() {
		
		m_AudioButton.setOnClickListener(m_ButtonListener);
		m_QualityButton.setOnClickListener(m_ButtonListener);
		m_SubtitleButton.setOnClickListener(m_ButtonListener);
		m_DeviceButton.setOnClickListener(m_ButtonListener);
		m_LanguageButton.setOnClickListener(m_ButtonListener);
		m_InformationButton.setOnClickListener(m_ButtonListener);
		m_SubtileSwitch.setOnCheckedChangeListener(m_CheckedChangeListener);
	}
	
	private View.OnClickListener m_ButtonListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			
			// subtitle_button has no case below, so pressing it passes UNKNOWN to
			// goToSubSettingPage.
			PhoneSubSettingFragment.PhoneSettingPage pageID = PhoneSubSettingFragment.PhoneSettingPage.UNKNOWN;
			
			switch(v.getId()){
				case R.id.audio_setting_button:
					pageID = PhoneSubSettingFragment.PhoneSettingPage.AudioSettingPage;
					break;
				case R.id.quality_button:
					pageID = PhoneSubSettingFragment.PhoneSettingPage.VideoQualityPage;
					break;
				case R.id.device_setting_button:
					pageID = PhoneSubSettingFragment.PhoneSettingPage.DeviceChoosePage;
					break;
				case R.id.language_button:
					pageID = PhoneSubSettingFragment.PhoneSettingPage.LanguagePage;
					break;
				case R.id.system_info_button:
					pageID = PhoneSubSettingFragment.PhoneSettingPage.SystemInformationPage;
					break;
			}
			
			m_Ctx.goToSubSettingPage(pageID);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener m_CheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
		}
	};
}
