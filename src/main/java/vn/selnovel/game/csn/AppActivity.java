/*
 * Game activity that adds nothing of its own and passes creation straight through to
 * AthenaActivity.
 */
package vn.selnovel.game.csn;

import android.os.Bundle;

import vn.selnovel.game.AthenaActivity;

public class AppActivity extends AthenaActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
