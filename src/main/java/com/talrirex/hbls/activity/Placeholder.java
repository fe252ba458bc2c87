package com.talrirex.hbls.activity;

class Placeholder
{
}
