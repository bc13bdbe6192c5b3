package com.android.fenlerix.jhoa.mobile;

public class WriteEmailNoteActivity extends WriteEmailActivity {

}
