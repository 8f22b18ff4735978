package com.dornemex.signup.model;

/**
 * The usual sign-in just saved.
 */
public class UsualData {
}
