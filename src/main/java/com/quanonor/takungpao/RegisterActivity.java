package com.quanonor.takungpao;

import android.app.Activity;

// SKELETON: compile-only; the owning issue's work replaces this file.
public class RegisterActivity extends Activity {
}
