/*
 * Lists the two export formats: HTML markup or an image.
 */
package com.zallalio.vbtm.beans;

public enum ExportType {

    HTML,
    IMAGE;

}
