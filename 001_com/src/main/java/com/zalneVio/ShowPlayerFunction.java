/*
 * Moves the video container of the shared video context into its root container, centred at its
 * natural size, and gives the video view a media controller. The video context must already exist
 * through createContext("airVideo"), because it is read from a static field.
 */
package com.zalneVio;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * AIR操作开始播放
 * 
 *
 */
public class ShowPlayerFunction implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		AirVideoExtensionContext airVideo = StudyMateExecuteExtension.airVideo;
		// 要进行覆盖的容器
		ViewGroup mainViewGroup = airVideo.getRootContainer();
		ViewGroup videocontainer = airVideo.getVideoContainer();
		try
		{
			// A view may have only one parent, so the container is detached from any earlier one
			// before it is added again; this also lets repeated calls work.
			ViewGroup parent = (ViewGroup) videocontainer.getParent();
			if (parent != null)
			{
				parent.removeView(videocontainer);
			}
			// 播放视频
			mainViewGroup.addView(videocontainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			airVideo.getVideoView().setMediaController(new MediaController(context.getActivity()));
		}
		catch (Exception e)
		{
			Log.d("test", e.getMessage());
		}
		return null;
	}
}
