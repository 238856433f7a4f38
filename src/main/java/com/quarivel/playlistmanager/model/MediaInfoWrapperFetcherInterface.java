/*
 * Looks up a media wrapper by its numeric id.
 */
package com.quarivel.playlistmanager.model;

public interface MediaInfoWrapperFetcherInterface {

    MediaInfoWrapperInterface getMedia(long id);

}
