package app.callback2

import app.listener.AdResultListener

interface Marker : AdResultListener
