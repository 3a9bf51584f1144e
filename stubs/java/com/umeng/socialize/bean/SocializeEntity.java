package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's SocializeEntity. The app names only the type.
 */
public class SocializeEntity {
}
