/*
 * An email-writing screen that inherits all behavior from WriteEmailActivity unchanged.
 */
package com.android.yawei.jhoa.mobile;

public class WriteEmailNoteActivity extends WriteEmailActivity {

}
