package game.constants;

// Constants shared by the game classes
public interface Constants {
}
