package com.cyroza.controller;

public class StartupFlags
{
    /**
     * When true, start() also launches CyroZaService after the open report.
     */
    public static boolean enabled = true;
}
