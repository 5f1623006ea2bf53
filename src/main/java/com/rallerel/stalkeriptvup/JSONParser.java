package com.rallerel.stalkeriptvup;

/**
 * HomeActivity keeps one; none of its members are used.
 */
public class JSONParser {
}
