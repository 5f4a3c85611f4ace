package processor;

import java.util.ArrayList;
import java.util.List;
import opengl.InputFormat;

/** The GL renderer's state; the GL itself is a host, so a program build is recorded as its format. */
public final class ProcessorCore {
    public boolean initialized;
    public Thread glThread;
    public InputFormat inputFormat = InputFormat.DEFAULT;
    public Object currentSurface;
    public final List<InputFormat> programs = new ArrayList<>();

    public void updateProgram(Object surface) {
        currentSurface = surface;
        programs.add(inputFormat);
    }
}
