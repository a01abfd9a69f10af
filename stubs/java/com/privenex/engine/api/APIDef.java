// Stands in for the office framework type com.privenex.engine.api.APIDef: the engine API's constant groups.
package com.privenex.engine.api;

public interface APIDef {
    /** Debug switches of the PDF smooth view (all off). */
    interface PDF_SMOOTH_DEBUG {
    }
}
