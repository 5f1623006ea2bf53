package com.rallerel.stalkeriptvup;

/**
 * Live TV on tablets: the same screen as on phones.
 */
public class ChannelsOneActivity extends MobileChannelsOneActivity {
}
