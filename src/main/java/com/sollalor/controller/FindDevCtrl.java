/*
 * Declares an empty public class with no fields or methods.
 */
package com.sollalor.controller;

public class FindDevCtrl {
}
