/*
 * Part of a small working replacement of the app-rate library (not served here), written from its
 * one caller: how the wait between two prompts grows.
 */
package fr.nicolaspomepuy.discreetapprate;

public enum RetryPolicy {
    /**
     * The wait doubles each time the prompt is closed.
     */
    EXPONENTIAL
}
