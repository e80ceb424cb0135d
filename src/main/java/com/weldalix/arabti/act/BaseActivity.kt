package com.weldalix.arabti.act

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
