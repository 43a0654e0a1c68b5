/*
 * Wraps nothing: the constructor accepts a Context and ignores it.
 */
package com.cyroza.controller;

import android.content.Context;

public class ContextHolder
{
    public ContextHolder(Context _context)
    {
    }
}
