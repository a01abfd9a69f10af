// Stand-in for the office framework type com.privenex.document.text.manager.TEConstant: only the members this project's code uses.
package com.privenex.document.text.manager;

public class TEConstant {
    public interface Flag {}
}
