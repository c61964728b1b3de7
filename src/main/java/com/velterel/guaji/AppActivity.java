package com.velterel.guaji;

import android.content.Context;
import android.os.Bundle;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.core.AgentApplication;
import com.testin.agent.core.AgentInitializer;
import com.velterel.guaji.util.SDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's main activity: starts the crash-report agent and the bridge that the game's scripts call. */
public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context, not the activity, so the agent never holds a destroyed
		// activity.
		Context context = getApplicationContext();
		// startInit and the agent's helpers read these statics, so they are set first.
		AgentApplication.appContext = context;
		// A fresh config on each onCreate restores the defaults before the server's answer
		// applies.
		AgentApplication.config = new TestinAgentConfig();
		new AgentInitializer().startInit(context);
		SDK.onCreate(this);
	}
}
