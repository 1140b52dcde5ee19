/*
 * Resource whose inherited type field is set to audio on construction.
 */
package com.fenvovel.kernel.i18n;

public class AudioResource extends Resource {
    public AudioResource() {
        resourceType = Resource.ResourceType.AUDIO_RESOURCE_TYPE;
    }

}
