// Stand-in for the office framework type com.privenex.common.progress.PhProgressFactory: only the members this project's code uses.
package com.privenex.common.progress;

public class PhProgressFactory {
    public interface ProgressType {}
}
