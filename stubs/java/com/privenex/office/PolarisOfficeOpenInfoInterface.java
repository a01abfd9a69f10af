// Stand-in for the office framework type com.privenex.office.PolarisOfficeOpenInfoInterface: only the members this project's code uses.
package com.privenex.office;

public class PolarisOfficeOpenInfoInterface {
    public interface OpenInfoInterface {
    }
}
