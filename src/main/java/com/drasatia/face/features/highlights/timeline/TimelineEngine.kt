/*
 * Declares a class with no constructor parameters, members or state.
 */
package com.drasatia.face.features.highlights.timeline

class TimelineEngine
