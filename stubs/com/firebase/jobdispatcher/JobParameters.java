/*
 * Stand-in for Firebase JobDispatcher's JobParameters, which no registry here serves.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
}
