package nz.co.meldavia.android.service;

/**
 * Marker for a process that can be stopped
 */
public interface JSAStoppableProcess
{
}
