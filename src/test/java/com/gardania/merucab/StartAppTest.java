package com.gardania.merucab;

/** Runs the start command's J01 check (StartApp) in the normal test suite. */
public class StartAppTest extends StartApp {
}
