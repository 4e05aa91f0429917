/*
 * Adds nothing to BaseActivity; every behavior comes from it.
 */
package com.welvatra.hx.filecabinet;

import com.welvatra.hx.common.activity.BaseActivity;

public class FileCabinetActivity extends BaseActivity {
}
