package com.jalrolix.mocha.module.keeng.base;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

public abstract class BaseActivity extends BaseSlidingFragmentActivity {
}
