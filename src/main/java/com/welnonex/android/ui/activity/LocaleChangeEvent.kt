package com.welnonex.android.ui.activity

/**
 * GridPoint Event that triggers on Locale change
 *
 */
class LocaleChangeEvent
