package com.elvador.helpdesk;

/**
 * Called when a fetch of the tickets has completed.
 */
public interface Preloader
{
    Preloader complete();
}
