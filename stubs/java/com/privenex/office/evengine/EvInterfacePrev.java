// Stands in for the office framework type com.privenex.office.evengine.EvInterfacePrev: the preview engine's interface (timer callbacks only).
package com.privenex.office.evengine;

public class EvInterfacePrev {
    void OnTimerStart() { }
    void OnTimerStop() { }
}
