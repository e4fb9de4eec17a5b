package com.galveza.export.fileimage.bean;

import java.io.Serializable;

/**
 * One watermark setting of a form's camera field, parsed from the "waterMarkerConfig" JSON array
 * and handed to the photo preview page.
 */
public class WaterMarkerConfig implements Serializable {
}
