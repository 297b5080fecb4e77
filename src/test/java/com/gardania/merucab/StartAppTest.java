package com.gardania.merucab;

/** Runs the start command's check (StartApp) in the normal test suite. */
public class StartAppTest extends StartApp {
}
