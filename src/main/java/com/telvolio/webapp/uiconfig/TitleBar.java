package com.telvolio.webapp.uiconfig;

/**
 * Title-bar part of the UI config. The title bar's own settings (title size and colour, background,
 * alpha, left and right buttons) are read from AppConfig's fields; this part only keeps the config's shape.
 */
public class TitleBar {
}
